/*
 * Builds HQL queries over MessageTO rows from filters and orderings added one at a time, then runs
 * each query in a fresh session. The where-clause and order-by text build up in buffers. The
 * values for each "?" are kept in params in the order they appear, so positional binding in query
 * lines them up. Results come back as HibernateMessageRecord objects, or as the raw list for count
 * queries.
 */
package ph.net.telredex.store.hibernate;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;

import ph.net.telredex.Type;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.StoreException;

public class HibernateMessageSearch extends Search
{
	private final SessionFactory sessionFactory;
	private boolean hasFilter;
	private StringBuffer filter;
	/**
	 * Initialised before the constructor body runs, so the removeFilter call in the constructor
	 * can clear it.
	 */
	private List params = new ArrayList();
	private boolean hasOrder;
	private StringBuffer order;

	public HibernateMessageSearch(final SessionFactory sessionFactory)
	{
		this.sessionFactory = sessionFactory;
		removeFilter();
		removeOrder();
	}

	public int countResults() throws StoreException
	{
		int count = -1;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(m.recordId) FROM MessageTO m");
		if (hasFilter) { sb.append(filter); }
		List result = query(sb.toString());
		if (result != null && result.size() > 0)
		{
			// A count query yields one row holding the count; an empty result leaves -1.
			count = ((Integer)result.get(0)).intValue();
		}
		return count;
	}

	public List getResults() throws StoreException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("FROM MessageTO m");
		if (hasFilter) { sb.append(filter); }
		if (hasOrder) { sb.append(order); }
		return query(sb.toString());
	}

	public Search addFilter(String propertyName, int operator, Object value)
	{
		if (hasFilter)
		{
			filter.append(" and ");
		}
		else
		{
			hasFilter = true;
		}
		boolean ignoreCase = false;
		// A modifier is added to an operator, so EQ | IGNORE_CASE is 129, which drops to EQ with
		// ignoreCase set; both the column and a bound string are then upper-cased.
		if (operator > IGNORE_CASE)
		{
			operator -= IGNORE_CASE;
			ignoreCase = true;
		}
		if (ignoreCase){ filter.append("upper("); }
		filter.append("m.").append(getPropertyName(propertyName));
		if (ignoreCase){ filter.append(")"); }
		switch(operator)
		{
			case EQ:
				filter.append(value != null ? " = " : " is null");
				break;
			case NE:
				filter.append(value != null ? " <> " : " is not null");
				break;
			case GT:
				filter.append(" > ");
				break;
			case LT:
				filter.append(" < ");
				break;
			case GE:
				filter.append(" >= ");
				break;
			case LE:
				filter.append(" <= ");
				break;
			case LK:
				filter.append(" like ");
				break;
		}
		// EQ and NE with a null value become "is null" or "is not null" and bind nothing; every
		// other case adds one parameter. For example, addFilter("sender", EQ, null) followed by
		// addFilter("folder", GT, new Integer(2)) gives " where m.sender is null and m.folder >
		// ?", binding 2.
		if (value != null || (operator != EQ && operator != NE))
		{
			filter.append("?");
			params.add(getValue(propertyName, value, ignoreCase));
		}
		return this;
	}

	public void removeFilter()
	{
		filter = new StringBuffer(" where ");
		params.clear();
		hasFilter = false;
	}

	public Search addOrder(String propertyName, boolean ascending)
	{
		if (hasOrder)
		{
			order.append(", ");
		}
		else
		{
			hasOrder = true;
		}
		order.append("m.").append(getPropertyName(propertyName));
		if (!ascending) { order.append(" desc"); }
		return this;
	}

	public void removeOrder()
	{
		order = new StringBuffer(" order by ");
		hasOrder = false;
	}

	protected List query(String query) throws StoreException
	{
		try
		{
			Session s = sessionFactory.openSession();
			try
			{
				Query q = s.createQuery(query);
				for (ListIterator itr = params.listIterator(); itr.hasNext(); )
				{
					// nextIndex is read before next advances the iterator, so the first value
					// binds to index 0.
					q.setParameter(itr.nextIndex(), itr.next());
				}
				List l = q.list();
				List records = new ArrayList(l.size());
				for(int i=0; i < l.size(); i++)
				{
					Object obj = l.get(i);
					if (obj instanceof MessageTO)
					{
						records.add(new HibernateMessageRecord((MessageTO)obj));
					}
					else
					{
						// The first non-MessageTO row means a projection such as count, so the raw
						// list is returned unchanged.
						records = l; // used for count
						break;
					}
				}
				return records;
			}
			finally
			{
				s.close();
			}
		}
		catch (Exception ex)
		{
			throw new StoreException(ex.getMessage(), ex);
		}
	}

	private String getPropertyName(String s)
	{
		// Maps header-element names used by callers onto the mapped column properties; other names
		// pass through unchanged.
		if ("headerElement(TIMESTAMP)".equals(s))
		{
			return "timestamp";
		}
		else if ("headerElement(REF_TO_MESSAGE_ID)".equals(s))
		{
			return "refToMessageId";
		}
		else
		{
			return s;
		}
	}

	private Object getValue(String propertyName, Object value, boolean ignoreCase)
	{
		if (value == null)
		{
			return null;
		}
		else
		{
			value = getValue(propertyName, value);
			return ignoreCase && value instanceof String ? ((String)value).toUpperCase() : value;
		}
	}

	private Object getValue(String s, Object o)
	{
		// Type and MessageStatus values are bound as their text only for the typeValue and
		// statusValue properties.
		if ("typeValue".equals(s))
		{
			if (o instanceof Type)
			{
				return o.toString();
			}
		}
		else if ("statusValue".equals(s))
		{
			if (o instanceof MessageStatus)
			{
				return ((MessageStatus)o).toString();
			}
		}
		return o;
	}

}
