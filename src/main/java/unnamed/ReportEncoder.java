/*
 * Serializes a MetricsReport into an encoding context as four fields. The static block builds one
 * FieldKey per field, each with an immutable property map holding a FieldTag of 1 to 4: window,
 * log-source metrics, global metrics and app namespace. encode writes the report's fields under
 * those keys in tag order.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ReportEncoder implements FieldEncoder {
   public static final ReportEncoder INSTANCE = new ReportEncoder();

   public static final FieldKey WINDOW_DESCRIPTOR;
   public static final FieldKey LOG_SOURCE_METRICS_DESCRIPTOR;
   public static final FieldKey GLOBAL_METRICS_DESCRIPTOR;
   public static final FieldKey APP_NAMESPACE_DESCRIPTOR;

   @Override
   public final void encode(Object value, Object context) throws IOException {
      // The value and context are cast directly, so other types throw ClassCastException.
      MetricsReport report = (MetricsReport) value;
      EncodingContext encoder = (EncodingContext) context;
      MetricsWindow window = report.window;
      encoder.add(WINDOW_DESCRIPTOR, window);
      encoder.add(LOG_SOURCE_METRICS_DESCRIPTOR, report.logSourceMetrics);
      encoder.add(GLOBAL_METRICS_DESCRIPTOR, report.globalMetrics);
      encoder.add(APP_NAMESPACE_DESCRIPTOR, report.appNamespace);
   }

   static {
      // Each tag number is this field's identity in the encoded output; changing one changes the
      // output.
      HashMap windowProperties = StringUtils.propertyMap(FieldTag.class, new FieldTagValue(1));
      WINDOW_DESCRIPTOR = new FieldKey("window", StringUtils.toImmutable(windowProperties));
      HashMap logSourceProperties = StringUtils.propertyMap(FieldTag.class, new FieldTagValue(2));
      LOG_SOURCE_METRICS_DESCRIPTOR = new FieldKey("logSourceMetrics", StringUtils.toImmutable(logSourceProperties));
      HashMap globalProperties = StringUtils.propertyMap(FieldTag.class, new FieldTagValue(3));
      GLOBAL_METRICS_DESCRIPTOR = new FieldKey("globalMetrics", StringUtils.toImmutable(globalProperties));
      HashMap namespaceProperties = StringUtils.propertyMap(FieldTag.class, new FieldTagValue(4));
      APP_NAMESPACE_DESCRIPTOR = new FieldKey("appNamespace", StringUtils.toImmutable(namespaceProperties));
   }

}
