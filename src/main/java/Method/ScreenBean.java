package Method;

/**
 * VideoPlayerActivity only declares a field of this type and never uses it, so it has no members.
 */
public class ScreenBean {
}
