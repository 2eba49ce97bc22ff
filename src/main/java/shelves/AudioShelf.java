package shelves;

/** Switches of the Audio shelf: whether it is shown, and its mode (2: the archive). */
public class AudioShelf {
    public static boolean enabled;
    public static int mode;
}
