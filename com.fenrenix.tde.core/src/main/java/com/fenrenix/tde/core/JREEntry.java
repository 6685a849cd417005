/*
 * Holds one installed Java runtime as a base version such as "1.8", an extended version such as
 * "0_31", and its home directory. getFullVersion returns only the extended part, not the whole
 * version string.
 */
package com.fenrenix.tde.core;

public class JREEntry 
	{
		private String javaVersion;
		private String extendedVersion;
		private String javaPath;


		public JREEntry (String version, String extendedversion, String path)
		{
			javaVersion = version;
			extendedVersion=extendedversion;
			javaPath = path;
		}
		public JREEntry ()
		{
			javaPath = "";
			extendedVersion = "";
			javaVersion="";;
		}

		public void setJavaVersion(String javaVersion) {
			this.javaVersion = javaVersion;
		}

		public String getJavaVersion() {
			return this.javaVersion ;
		}
		
		public String getFullVersion(){
			return extendedVersion;
		}
		
		public void setFullVersion(String fullVersion){
			extendedVersion=fullVersion;
		}

		public void setJavaPath(String javaPath) {
			this.javaPath = javaPath;
		}

		public String getJavaPath() {
			return this.javaPath ;
		}
	}
