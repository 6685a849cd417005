/*
 * Describes one annotation: its name, group, root flag and Java type, plus a table of named
 * elements. Each element holds a type, a template token, a value and a source position. Every new
 * instance registers itself with AnnotationSpecHolder in the constructor. Elements are declared
 * with addSpecEntry, filled through setValue and setSourcePosition, and read back through typed
 * getters that cast the stored Object.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.util.SourcePosition;

import java.util.ArrayList;
import java.util.Hashtable;

public class AnnotationSpec {
	public String aName;
	public boolean root;
	public String aGroup;
	public SourcePosition specSrcPos;
	public Declaration classDecl;
	/**
	 * Sentinel that getIntValue returns when an element exists but has no value yet.
	 */
	public static final int badIntValue = -1919191;
	public Hashtable<String,SpecEntry> ses = new Hashtable<String,SpecEntry>();
	public Class cType;
	
	class SpecEntry {
		public String eName;
		public String typeName;
		public String templateToken;
		public Class cType;
		public Object value;
		public SourcePosition srcPos;
	
		public SpecEntry(String nme, String tm, Class cTpe, String tempToke) {
			eName = nme;
			typeName = tm;
			cType = cTpe;
			value = null;
			srcPos = null;
			templateToken = tempToke;
		}
	}
	
	public AnnotationSpec(String nme, boolean rrt, String grp, Class cTpe) {
		aName = nme;
		root = rrt;
		aGroup = grp;
		cType = cTpe;
		// The spec is registered before any entries can be added, and the holder records it only
		// while AnnotationSpecHolder.testOn is set.
		AnnotationSpecHolder.addSpec(this);
	}
	
	public void addSpecEntry(String nme, String tnme, Class cTpe, String tempToke) {
		SpecEntry se = new SpecEntry(nme, tnme, cTpe, tempToke);
		// Entries are keyed by element name, so a second entry with the same name replaces the
		// first.
		ses.put(nme,se);
	}
	
	public boolean findElement(String eltName) {
		SpecEntry se = ses.get(eltName);
		if (se == null) return false;
		return true;
	}
	
	/**
	 * This and every getter or setter below dereference the entry directly, so an undeclared name
	 * throws NullPointerException. findElement is the only lookup that does not throw.
	 */
	public Class getClass(String nme) {
		SpecEntry se = ses.get(nme);
		return se.cType;
	}
	
	public String getStringValue(String nme) {
		SpecEntry se = ses.get(nme);
		return (String) se.value;
	}
	
	public Object getValue(String nme) {
		SpecEntry se = ses.get(nme);
		return se.value;
	}
	
	/**
	 * An unset element yields badIntValue, while a value of any type other than Integer throws
	 * ClassCastException.
	 */
	public int getIntValue(String nome)  {
		SpecEntry se = ses.get(nome);
		Integer rv = (Integer) se.value;
		if (rv == null)
			return badIntValue;
		else return rv;
	}
	
	public AnnotationMirror getMirrorValue(String nme) {
		SpecEntry se = ses.get(nme);
		return (AnnotationMirror) se.value;
	}
	
	public ArrayList getArrayListValue(String nme) {
		SpecEntry se = ses.get(nme);
		return (ArrayList) se.value;
	}
	
	public void setSourcePosition(String nme, SourcePosition sp) {
		SpecEntry se = ses.get(nme);
		se.srcPos = sp;
	}
	
	public SourcePosition getSourcePosition(String nme) {
		SpecEntry se = ses.get(nme);
		return se.srcPos;
	}
	
	public void setValue(String nme, Object val) {
		SpecEntry se = ses.get(nme);
		se.value = val;
	}

}
