/*
 * Fills a four-value window with alternating +1 and -1 and checks the root mean square and the
 * decibels.
 */
package datastructure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatingSlideWindowTest
{
    @Test
    public void rootMeanSquaredAndDecibelsAreOfTheMeanOfTheSquares(){
        FloatingSlideWindow window=new FloatingSlideWindow(4);
        // Every square is 1, so the mean of the squares is 1 and its root is 1. A log of 1 is 0 in
        // any scale, so the decibels are 0.
        window.addValue(1);
        window.addValue(-1);
        window.addValue(1);
        window.addValue(-1);
        
        assertEquals(1.0, window.getRootMeanSquared(), 1e-9);
        assertEquals(0.0, window.getDecibels(), 1e-9);
    }
}
