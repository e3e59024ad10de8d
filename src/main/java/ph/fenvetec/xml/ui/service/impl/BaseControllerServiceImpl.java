package ph.fenvetec.xml.ui.service.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.taskdefs.Javac;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * Contains generic methods to be used in prototype UI services.
 */
public class BaseControllerServiceImpl {

	protected Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Holds the runtime subclass name, not this class's, and is passed to logp as the source class
	 * so each record shows which service logged it.
	 */
	protected String sourceClass = "\nCLASS: " + this.getClass().getName();
	
	/**
	 * Compiles java source files
	 * 
	 * @param outputDirectory the output directory
	 * @throws IOException the exception
	 */
	protected void compile(File outputDirectory) throws IOException {
		// Each compile uses a new Ant project. Sources come from outputDirectory/src, and the same
		// folder is the classpath so generated classes can refer to each other.
		Project project = new Project();
		Path srcPath = new Path(project);
		File srcDir = new File(outputDirectory, "src");
		srcPath.setLocation(srcDir);
		Path classPath = new Path(project);
		classPath.setLocation(new File(outputDirectory, "src"));
		
		Javac javac = new Javac();
		javac.setSrcdir(srcPath);
		// Compiled classes go to outputDirectory/bin, which is created if it is absent.
		File destDir = new File(outputDirectory, "bin");
		if(!destDir.exists()) {
			destDir.mkdirs();
		}
		javac.setDestdir(destDir);
		javac.setClasspath(classPath);
		javac.setProject(project);
		javac.setDebug(true);
		javac.setDeprecation(false);
		javac.setOptimize(true);
		javac.setVerbose(true);
		javac.execute();
	}
	
	/**
	 * Copies source files to destination files
	 * 
	 * @param from source file
	 * @param to destination file
	 * @throws IOException the exception
	 */
	protected void copy(File from, File to) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			int read;
			byte[] data = new byte[1024];
			// Only the bytes read in each pass are written, so the last partial chunk is not
			// padded.
			while ((read = in.read(data)) != -1) {
				out.write(data, 0, read);
			}
			out.flush();
		} finally {
			// Both streams are closed even when reading or writing throws.
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}
	
	/**
	 * Copies the files of the source directory to the destination directory
	 * 
	 * @param fromDirectory
	 * @param toDirectory
	 * @throws IOException 
	 */
	protected void copyToPatchDir(File fromDirectory, File toDirectory) throws IOException {
		File[] list = fromDirectory.listFiles();
		for(int i=0,n=list.length;i<n;i++) {
			// Only top-level files are copied; subdirectories are skipped.
			if(list[i].isFile()) {
				copy(list[i], new File(toDirectory, list[i].getName()));
			}
		}
	}
	
	/**
	 * Creates .jar file provided the destination directory
	 * and specified source directory
	 * 
	 * @param destFile
	 * @param directory
	 */
	protected void makeJar(File destFile, File directory) {
		Project project = new Project();
		Jar jar = new Jar();
		jar.setDestFile(destFile);
		FileSet fileSet = new FileSet();
		fileSet.setDir(directory);
		// Only .class files are packed; any other files in the directory stay out of the jar.
		fileSet.setIncludes("**/*.class");
		jar.addFileset(fileSet);
		jar.setProject(project);
		jar.execute();
	}

}
