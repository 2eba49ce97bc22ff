package shelves;

/** Switches of the Book shelf: whether it is shown, and its mode (2: the archive). */
public class BookShelf {
    public static boolean enabled;
    public static int mode;
}
