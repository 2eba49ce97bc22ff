package shelves;

/** Switches of the Magazine shelf: whether it is shown, and its mode (2: the archive). */
public class MagazineShelf {
    public static boolean enabled;
    public static int mode;
}
