package Resources;

/**
 * Marker interface of the menu states; they use none of its members.
 */
public interface Resources_2 {
}
