/*
 * Checks that toArray into a longer array writes the queued elements first, in sorted order, and
 * leaves the tail null.
 */
package datastructure;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SortedStreamTest
{
    @Test
    public void toArrayIntoALongerArraySortsTheQueuedElementsAhead(){
        CharSortedStream stream=new CharSortedStream();
        // The elements are added in descending order, so the result can only match if they were
        // sorted.
        stream.add((char)2);
        stream.add((char)1);
        
        Character[] ary=stream.toArray(Character.class, new Character[4]);
        
        assertArrayEquals(new Character[]{(char)1, (char)2, null, null}, ary);
    }
}
