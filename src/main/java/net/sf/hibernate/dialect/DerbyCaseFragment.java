/*
 * Builds a nested SQL case expression from the inherited cases map, one level per column in the
 * map's iteration order. The innermost fallback is -1, and the expression is aliased to
 * returnColumnName when one is set.
 */
package net.sf.hibernate.dialect;

import java.util.Iterator;
import java.util.Map;

import net.sf.hibernate.sql.CaseFragment;

/**
 * A case fragment Derby accepts: every <code>case</code> carries an
 * <code>else</code>, nested one per column, with -1 when no column is set.
 */
public class DerbyCaseFragment extends CaseFragment
{
	public String toFragmentString()
	{
		StringBuffer buf = new StringBuffer(cases.size() * 15 + 10);
		StringBuffer ends = new StringBuffer();
		Iterator iter = cases.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry me = (Map.Entry) iter.next();
			buf.append("case when ").append(me.getKey()).append(" is not null then ")
				.append(me.getValue()).append(" else ");
			ends.append(" end");
		}
		// With columns a and b mapped to x and y, this yields "case when a is not null then x else
		// case when b is not null then y else -1 end end". An empty map gives just "-1".
		buf.append("-1").append(ends);
		if (returnColumnName != null)
		{
			buf.append(" as ").append(returnColumnName);
		}
		return buf.toString();
	}
}
