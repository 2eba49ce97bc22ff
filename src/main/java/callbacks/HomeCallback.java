package callbacks;

/**
 * The type HomeActivity implements. Its listeners need its public views and lists as well as its
 * methods, so they take HomeActivity itself and nothing is called through this type.
 */
public interface HomeCallback {
}
