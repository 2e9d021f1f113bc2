package unnamed;

/** Stands for Facebook's `GraphRequest`, the element type of ElementList (a copy of `GraphRequestBatch`). */
public class ReportConstants {}
