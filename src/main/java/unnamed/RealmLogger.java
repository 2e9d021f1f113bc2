/*
 * Formats Realm log messages and forwards them to Android's log under the tag REALM. log prefixes
 * the category name, applies format arguments, and sends text under 4000 characters in one call;
 * longer text is split into chunks. printLog then filters by level.
 */
package unnamed;

import android.util.Log;

import io.realm.kotlin.log.LogLevel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import kotlin.text.StringsKt;

public final class RealmLogger {

   public final void log(LoggerCategory category, LogLevel logLevel, String message, Object... args) {
      int priority = logLevel.getPriority();
      LinkedHashMap registry = LoggerRegistry.loggers;
      String msg;
      // A null, empty or blank message becomes empty text, with no category prefix.
      if (message != null && message.length() != 0) {
         boolean notBlank = !StringsKt.isBlank(message);
         if (notBlank) {
            msg = '[' + category.getName() + "] " + message;
         } else {
            msg = null;
         }
      } else {
         msg = null;
      }

      Object[] newArgs = Arrays.copyOf(args, args.length);
      String text;
      if (msg != null && msg.length() != 0) {
         // Formatting uses Locale.US and runs only when arguments are given, so a message without
         // arguments is logged as is, even with percent signs.
         if (newArgs.length != 0) {
            text = String.format(Locale.US, msg, Arrays.copyOf(newArgs, newArgs.length));
         } else {
            text = msg;
         }
      } else {
         text = "";
      }

      if (text.length() < 4000) {
         this.printLog(priority, text);
      } else {
         // split long messages at line breaks and at most 4000 characters per chunk
         int length = text.length();
         int start = 0;
         // Chunks end at each newline, which is dropped, or after 4000 characters; e.g. 9000
         // characters without a newline print as 4000, 4000 and 1000.
         while (start < length) {
            int nextNewLine = StringsKt.indexOf(text, '\n', start, false);

            if (nextNewLine == -1) {
               nextNewLine = length;
            }

            while (true) {
               int end = Math.min(nextNewLine, start + 4000);
               String chunk = text.substring(start, end);
               this.printLog(priority, chunk);
               if (end >= nextNewLine) {
                  start = end + 1;
                  break;
               }
               start = end;
            }
         }
      }

   }

   /**
    * TRACE, anything at or below it, and DEBUG are dropped; WTF goes to Log.wtf, and any other
    * priority is passed unchanged to Log.println.
    */
   public final void printLog(int priority, String message) {
      if (priority > LogLevel.TRACE.getPriority()
            && priority != LogLevel.DEBUG.getPriority()) {
         if (priority == LogLevel.WTF.getPriority()) {
            Log.wtf("REALM", message);
         } else {
            Log.println(priority, "REALM", message);
         }
      }

   }
}
