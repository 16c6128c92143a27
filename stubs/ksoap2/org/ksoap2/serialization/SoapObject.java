/*
 * Stand-in for the ksoap2 library (no registry serves it): a request operation, or an element of a
 * reply that holds elements (an empty one is named anyType). Properties keep their order; a
 * missing name gives null.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.name = name;
		propertyInfo.value = value;
		return addProperty(propertyInfo);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public String getPropertyName(int index) {
		return properties.get(index).name;
	}

	public Object getProperty(String name) {
		for (PropertyInfo propertyInfo : properties) {
			if (propertyInfo.name.equals(name)) {
				return propertyInfo.value;
			}
		}
		// A name that is not there gives null in this stub, unlike ksoap2, which throws a
		// RuntimeException.
		return null;
	}

	/** Throws NullPointerException where the property is missing or nil. */
	public String getPropertyAsString(String name) {
		return getProperty(name).toString();
	}

	/** The property when it holds text, else null. */
	public Object getPrimitiveProperty(String name) {
		Object value = getProperty(name);
		return value instanceof SoapObject ? null : value;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append("{");
		for (PropertyInfo propertyInfo : properties) {
			text.append(propertyInfo.name).append("=").append(propertyInfo.value).append("; ");
		}
		return text.append("}").toString();
	}
}
