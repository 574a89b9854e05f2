package se063.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This class can be used to hold a key/value pairs where each value can 
 * be associated with more than one key.  Null keys and values are allowed.
 * The values under a given key are stored in a Set
 */
public class MultiHashMap {

	HashMap map = new HashMap();

	
	/**
	 * Put a value into the multimap
	 * @param key the key by which the value should be stored
	 * @param value the value to be stored
	 */
	public void put(Object key, Object value) {
		// The set for a key is created on its first put, so a key is present only while it holds
		// at least one value. Adding an equal value twice keeps one copy.
		Set set = (Set) map.get(key);
		if (set == null) {
			set = new HashSet();
			map.put(key, set);
		}
		set.add(value);
	}
	
	/**
	 * Get a Set containing values under a given key.  If there
	 * are no values for a given key, an empty Set is returned.
	 *
	 * @param key the key in question
	 * @return A Set containing all values for that key
	 */
	public Set get(Object key){
		Set set = (Set) map.get(key);
		if( set == null )
			return new HashSet();
		// The stored set itself is returned, so changes to it change this map. The empty set for
		// an unknown key is new each time and is never stored.
		return set;
	}

	/**
	 * Clear any previously entered data
	 */
	public void clear(){
		map.clear();
	}
	
	/**
	 * Get all keys for which there are values stored
	 */
	public Set keySet(){
		return map.keySet();
	}

	/**
	 * @param key the key to be tested
	 * @return true if there are values stored under the key, false otherwise
	 */
	public boolean containsKey(Object key){
		return map.containsKey(key);
	}

	/**
	 * @return true if o is a MultiHashMap with equal map field
	 */
	public boolean equals(Object o){
		// Two multimaps are equal when they hold equal value sets under the same keys, whatever
		// order the values were put in.
		return ( o != null ) && ( o instanceof MultiHashMap ) && ( ((MultiHashMap) o).map.equals( this.map ) );
	}

	/**
	 * @return the hash code for this MultiHashMap
	 */
	public int hashCode(){
		return( map.hashCode() );
	}
}
