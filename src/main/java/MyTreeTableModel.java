/*
 * Extends Swing's TreeModel with table-style column queries, so each tree node can supply typed,
 * optionally editable cell values per column.
 */
import javax.swing.tree.TreeModel;

public interface MyTreeTableModel extends TreeModel
{
   
   	public int getColumnCount();
   	public String getColumnName(int column);
   	public Class<?> getColumnClass(int column);
   	public Object getValueAt(Object node, int column);
   	public boolean isCellEditable(Object node, int column);
   	public void setValueAt(Object aValue, Object node, int column);
}
