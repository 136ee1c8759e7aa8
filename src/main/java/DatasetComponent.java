/**
 * Queryable widget whose result columns have display names, set and read by index.
 */
public interface DatasetComponent extends QueryableComponent {

	void setColumnName(int colNum, String name);
	String getColumnName(int colNum);
}
