/*
 * Command-line tool that turns binary trace files into text. Each named file holds records made of
 * a segment name line, an int count and that many longs. Each record becomes a new text file,
 * named from the argument index, the segment name and the current time, with one number per line.
 */
package universal;

import java.io.RandomAccessFile;

class CodetoText
{
    
    public static void main(String[] args){
	try{

	    RandomAccessFile[] decode_file = new RandomAccessFile[args.length];
	    for(int i=0;i<args.length;i++){
		decode_file[i] = new RandomAccessFile(args[i],"rw");
		
		//lire le nom du segment et continuer la lecture
		String segm;
		long fil_length = decode_file[i].length();
		while(decode_file[i].getFilePointer() < fil_length){
		    segm = decode_file[i].readLine();
		    RandomAccessFile new_text = new RandomAccessFile(i+"_"+segm+System.currentTimeMillis(),"rw");
		    int tab_length = decode_file[i].readInt();
		    for(int j=0;j<tab_length;j++){
			long number = decode_file[i].readLong();
			new_text.writeBytes(Long.toString(number)+"\n");
		    }
		    new_text.close();
		}
		decode_file[i].close();
	    }
	}
	catch(Exception e){
	    e.printStackTrace();
	}
    }
	
}
