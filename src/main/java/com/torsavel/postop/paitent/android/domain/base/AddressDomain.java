/*
 * Serializable tree node holding a name and id, where are_list nests child entries of the same
 * type to any depth.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;
import java.util.List;

public class AddressDomain implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String name;
	public String id;
	public List<AddressDomain> are_list;
	@Override
	public String toString() {
		// Child entries print recursively, because List.toString calls toString on each element.
		return "AddressDomain [name=" + name + ", id=" + id + ", are_list="
				+ are_list + "]";
	}
	
}
