// Stand-in for MPAndroidChart's chart description (a text in the bottom right corner).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public String getText() {
        return "Description Label";
    }
}
