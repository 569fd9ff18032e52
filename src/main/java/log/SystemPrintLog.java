/*
 * ILog that writes each entry to standard output as the tag, a colon, a tab and the message.
 */
package log;

public class SystemPrintLog implements ILog
{
    @Override
    public void log(String tag, String msg){
        System.out.println(tag+":\t"+msg);
    }
}
