/**
 * Contract for a widget tied to a DBPanel: it reports its kind as one of the four byte constants
 * and holds SQL text that yields a Dataset, row and value.
 */
public interface QueryableComponent {
   public static final byte LIST_TYPE = 0;
   public static final byte CHOICE_TYPE = 1;
   public static final byte TEXT_FIELD_TYPE = 2;
   public static final byte SHEET_TYPE = 3;

   void setDBPanel(DBPanel panel);
   DBPanel getDBPanel();

   void hasChangedEvent();

   byte getWidgetType();

   String getSQLText();
   void setSQLText(Database database, String text);
   void refreshSQL();
   void refreshSQL(Database database, String text);

   Dataset getDataset();
   int getRownum();

   String getValue();
}
