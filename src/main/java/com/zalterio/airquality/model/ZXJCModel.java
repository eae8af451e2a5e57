/*
 * Carries one pollution-source record as eleven public, Gson-exposed string fields. Java
 * serialization is customised: writeObject writes each field as a UTF string in a fixed order, and
 * readObject reads them back in that same order. Any field that is added, removed or moved must
 * change both methods the same way, or later fields are read into the wrong places.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 污染源排放实体类
 * 
 */
public class ZXJCModel implements Serializable {

	/**
	 * Only the fields written by hand below go into the stream, because neither method calls the
	 * default field serialization.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	public String C0007_longitude;
	@Expose
	public String C0007_latitude;
	@Expose
	public String C0007_SUBSTATION_ID;
	@Expose
	public String C0007_PNAME;
	@Expose
	public String C0037_AREA_NAME;
	@Expose
	public String C0037_AREA_CODE;
	@Expose
	public String C0003_STCODE;
	@Expose
	public String C0003_STNAME;
	@Expose
	public String C0070_address;
	@Expose
	public String C0070_enterprise_name;
	@Expose
	public String LEVEL;

	public ZXJCModel() {
	}

	/**
	 * Copies each argument into the field with the same name, in declaration order; nulls are kept
	 * as given here.
	 */
	public ZXJCModel(String c0007_longitude, String c0007_latitude,
			String c0007_SUBSTATION_ID, String c0007_PNAME,
			String c0037_AREA_NAME, String c0037_AREA_CODE,
			String c0003_STCODE, String c0003_STNAME, String c0070_address,
			String c0070_enterprise_name, String lEVEL) {
		super();
		C0007_longitude = c0007_longitude;
		C0007_latitude = c0007_latitude;
		C0007_SUBSTATION_ID = c0007_SUBSTATION_ID;
		C0007_PNAME = c0007_PNAME;
		C0037_AREA_NAME = c0037_AREA_NAME;
		C0037_AREA_CODE = c0037_AREA_CODE;
		C0003_STCODE = c0003_STCODE;
		C0003_STNAME = c0003_STNAME;
		C0070_address = c0070_address;
		C0070_enterprise_name = c0070_enterprise_name;
		LEVEL = lEVEL;
	}

	/**
	 * 写对象
	 * 
	 * @param out
	 * @throws java.io.IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Fields are written as bare UTF strings without defaultWriteObject; a null field is
		// written as an empty string, and every field must encode to at most 65535 bytes, or writeUTF throws.
		out.writeUTF(orEmpty(C0007_longitude));
		out.writeUTF(orEmpty(C0007_latitude));
		out.writeUTF(orEmpty(C0007_SUBSTATION_ID));
		out.writeUTF(orEmpty(C0007_PNAME));
		out.writeUTF(orEmpty(C0037_AREA_NAME));
		out.writeUTF(orEmpty(C0037_AREA_CODE));
		out.writeUTF(orEmpty(C0003_STCODE));
		out.writeUTF(orEmpty(C0003_STNAME));
		out.writeUTF(orEmpty(C0070_address));
		out.writeUTF(orEmpty(C0070_enterprise_name));
		out.writeUTF(orEmpty(LEVEL));

	}

	/**
	 * Null is mapped to an empty string because writeUTF rejects null. As a result, null and empty
	 * cannot be told apart after a round trip.
	 */
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 读对象
	 * 
	 * @param in
	 * @throws java.io.IOException
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Reads in exactly the order writeObject wrote; a field that was null when written comes
		// back as an empty string, never null.
		C0007_longitude = in.readUTF();
		C0007_latitude = in.readUTF();
		C0007_SUBSTATION_ID = in.readUTF();
		C0007_PNAME = in.readUTF();
		C0037_AREA_NAME = in.readUTF();
		C0037_AREA_CODE = in.readUTF();
		C0003_STCODE = in.readUTF();
		C0003_STNAME = in.readUTF();
		C0070_address = in.readUTF();
		C0070_enterprise_name = in.readUTF();
		LEVEL = in.readUTF();
	}

}
