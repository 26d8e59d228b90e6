/*
 * A renderable currency item carrying a color index, which CurrencyShader uses to look up RGB.
 */
package nortavan;

import rennerex.Interface;

public class CurrencyInterface extends Interface {

    private byte color;

    public CurrencyInterface(byte color) {
        this.color = color;
    }

    public byte get_color() {
        return color;
    }

}
