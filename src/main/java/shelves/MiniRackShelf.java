package shelves;

/** Switches of the MiniRack shelf: whether it is shown, and its mode (2: the archive). */
public class MiniRackShelf {
    public static boolean enabled;
    public static int mode;
}
