/*
 * Supplies a new MaplstTizuitiranBean each time the lazy list needs one.
 */
import org.apache.commons.collections.Factory;

public class MaplstTizuitiranFactory implements Factory{
   public Object create(){
      return new MaplstTizuitiranBean();
   }
}
