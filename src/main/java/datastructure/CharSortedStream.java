/*
 * SortedStream over chars that expects 0, then 1, 2 and so on; for example, 'b' follows 'a'.
 */
package datastructure;

public class CharSortedStream extends SortedStream<Character>
{

    @Override
    protected Character getNext(Character previous)
    {
        return (previous==null) ? 0: (char)(previous+1);
    }

}
