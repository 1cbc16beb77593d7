/*
 * Plain rectangle stored as four shorts: a left and top corner plus a width and height.
 */
package unnamed;

public final class ShortRect {

    short left;
    short top;
    short width;
    short height;
}
