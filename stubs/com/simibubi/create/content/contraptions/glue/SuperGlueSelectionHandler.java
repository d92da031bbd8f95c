// Stand-in for Create's glue selection handler: tick() takes the selection span from the literal
// 24, as a double and as an int, and keeps what it used.
package com.simibubi.create.content.contraptions.glue;

public class SuperGlueSelectionHandler {
    public double range;
    public int span;

    public void tick() {
        range = 24.0D;
        span = 24;
    }
}
