/*
 * Maps an integer code back to an enum constant by reflection, for any enum with public values()
 * and getValue().
 */
package weltafen.atal.data.models;

import java.lang.reflect.Method;

public final class EnumUtils
{
	/**
	 * Returns the first constant in declaration order whose code matches. Returns null when none
	 * matches or when any reflection step throws, since the catch swallows it.
	 */
	public static <T> T getValue(Class<T> enumType, int value)
	{
		try 
		{
			// A null parameter list counts as no parameters, so this finds the no-argument
			// getValue.
			Method getValue = enumType.getMethod("getValue", null);
			Method values  = enumType.getMethod("values", null);
			for (Object e : (Object[])values.invoke(null,null)) 
			{
			    // getValue must return int, boxed to Integer by invoke; another return type fails
			    // this cast and ends in null.
			    if (value == ((Integer)getValue.invoke(e, null))) 
			    	return (T) e;
			}
		} 
		catch (Exception e) 
		{}
		return null;
	}
}
