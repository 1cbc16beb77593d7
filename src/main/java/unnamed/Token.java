/*
 * Data holder for a token's type, priority, length, positions and locked flag.
 */
package unnamed;

public final class Token {
    short type;

    byte priority;

    int length;

    int startPos;

    int endPos;

    boolean locked;
}
