package unnamed;

/** The end of the last rally driven: its medal and its qualified stages. */
public final class Summary {
    public static int result;
    public static int count;
}
