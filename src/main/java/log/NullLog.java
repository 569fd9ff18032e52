/*
 * ILog that discards every tag and message.
 */
package log;

public class NullLog implements ILog
{
    
    @Override
    public void log(String tag, String msg){
        
    }

}
