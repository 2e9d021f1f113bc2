package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stands for one of Firebase's executor qualifier annotations (@Background, @Lightweight, @Blocking or @UiThread). */
@Retention(RetentionPolicy.RUNTIME)
public @interface ExecutorQualifier {
}
