package unnamed

import android.widget.TextView

/** Holds the text view a text helper works on. */
class TextViewWrapper(val view: TextView)
