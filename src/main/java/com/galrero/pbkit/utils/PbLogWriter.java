/*
 * Writes text to a file through a buffered writer and flushes after every write, so each call
 * reaches the file at once. open must be called before any write or close, because the writer is
 * null until then.
 */
package com.galrero.pbkit.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class PbLogWriter {
    private String path;
    private Writer  writer;

    public PbLogWriter(String path){
        this.path = path;
        this.writer = null;
    }

    public void close() throws IOException{
        this.writer.close();
    }

    public void open() throws IOException{
        // FileWriter without append mode replaces an existing file; 4<<10 gives a 4096-character
        // buffer.
        this.writer = new BufferedWriter(new FileWriter(this.path), 4<<10);
    }

    public void write(String s) throws IOException{
        this.writer.write(s);
        this.writer.flush();
    }

    public void write(String format, Object... args) throws IOException{
        String s = String.format(format, args);
        this.writer.write(s);
        this.writer.flush();
    }

    /**
     * Prefixes the text with the class's simple name and a space.
     */
    public void write(Class clss, String s) throws IOException{
        this.writer.write(clss.getSimpleName()+" ");
        this.writer.write(s);
        this.writer.flush();
    }
}
