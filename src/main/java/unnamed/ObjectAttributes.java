/*
 * Plain holder of eighteen public short fields, value1 to value18, with no methods, so each field
 * starts at zero.
 */
package unnamed;

public class ObjectAttributes {
    public short value1;
    public short value2;
    public short value3;
    public short value4;
    public short value5;
    public short value6;
    public short value7;
    public short value8;
    public short value9;
    public short value10;
    public short value11;
    public short value12;
    public short value13;
    public short value14;
    public short value15;
    public short value16;
    public short value17;
    public short value18;
}
