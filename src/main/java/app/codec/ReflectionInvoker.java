/*
 * Calls a static method that takes two Object parameters, found once by reflection and kept in
 * ClassLookup.methodCache under a fixed key so later calls skip the lookup. Exceptions from the
 * call are unwrapped and rethrown without being declared. The initialized flag is set only by
 * markInitialized and is not read here.
 */
package app.codec;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.runtime.reflect.lookup.ClassLookup;

import java.lang.reflect.Method;

/**
 * Invokes a static two-argument method that is resolved reflectively once and then cached.
 */
public class ReflectionInvoker {
   
   public static boolean initialized;
   
   private ReflectionInvoker() {
      // Utility class.
   }
   
   public static void invokeWithArgs(Object object, Object arg) {
      try {
         try {
            // The two values go into one array in (object, arg) order, matching the two Object
            // parameters.
            Object[] args = new Object[2];
            args[1] = arg;
            args[0] = object;
            Object method = ClassLookup.methodCache.get(98197959);
            // On a cache miss, the class is loaded from values computed at run time. getMethod
            // finds only public methods.
            if (method == null) {
               float scrollFriction = ViewConfiguration.getScrollFriction();
               method = ((Class) ClassLookup.loadClass(18 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                       (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 44323),
                                                       TextUtils.indexOf("", '0') + 18)).getMethod("",
                                                                                                   Object.class,
                                                                                                   Object.class);
               ClassLookup.methodCache.put(98197959, method);
            }
            ((Method) method).invoke(null, args);
         } catch (Throwable e) {
            // Method.invoke wraps the target's exception in an InvocationTargetException, so
            // rethrowing its cause surfaces the original. Lookup errors usually have no cause and
            // are rethrown as they are.
            Throwable cause = e.getCause();
            if (cause != null) throw cause;
            throw e;
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }
   
   
   public static void markInitialized() {
      initialized = true;
   }
   
   /**
    * Rethrows the given throwable without declaring it.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the throwable is thrown unchanged. The return type
      // only lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
