package shelves;

/** Switches of the Newspaper shelf: whether it is shown, and its mode (2: the archive). */
public class NewspaperShelf {
    public static boolean enabled;
    public static int mode;
}
