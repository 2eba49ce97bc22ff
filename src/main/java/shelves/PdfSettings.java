package shelves;

/** Shelf state shared between screens: the shelf tab last shown. */
public class PdfSettings {
    public static int currentTab;
}
