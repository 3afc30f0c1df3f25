/*
 * Reads glucose readings from an NfcV tag and turns them into BGRecord objects. getHeaderObject
 * supplies the record count, ring offset and unit that getDataObject expects. getDataObject dumps
 * tag memory over several reads, skips the first 288 bytes and hands the rest to
 * parseValuesHexData. That method rotates the circular buffer into order and decodes each 6-byte
 * slot with decodeOneRecord. getInstance returns one shared instance, while the static hex and
 * byte-slice helpers need no instance.
 */
package com.norvefen.android.bgm.nfc;

import android.nfc.tech.NfcV;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NfcBgmValue { //single tone
	static final String HEXES = "0123456789ABCDEF";
	private static NfcBgmValue aInstance = null;
	private byte[] allData = new byte[1024];

	private NfcBgmValue(){}
	
	/**
	 * Creates the shared instance lazily on the first call and returns that same object
	 * afterwards.
	 */
	public static NfcBgmValue getInstance(){
		if (aInstance == null) {
			aInstance = new NfcBgmValue();
		}
		return aInstance;
	}
	
	/**
	 * Returns the tag identifier bytes converted by HexToInteger.getHexToString.
	 */
	public String getUUID(NfcV aTag){
		return HexToInteger.getHexToString(aTag.getTag().getId());
	}
	
	/**
	 * Returns null when the reply is null, its first byte is nonzero, or transceive throws.
	 * Otherwise both counts are read big-endian, e.g. response[3]=0x01 and response[4]=0x2C give
	 * 300 records.
	 */
	public BGHeader getHeaderObject(NfcV aTag){
		byte[] ReadSigleBlockCommand = { 0x0A, 0x23, 0x00, 0x00, 0x03 };
		BGHeader aHeader = null;
		try{
			byte[] response = aTag.transceive(ReadSigleBlockCommand);
			if (response != null) {
				if (response[0] == 0) {
					aHeader = new BGHeader();
					aHeader.setRecords( ((response[4] & 0xFF) + (response[3] & 0xFF) * 256 ));
					aHeader.setOffsets( ((response[13] & 0xFF) + (response[12] & 0xFF) * 256 ));
					// Bit 0x02 of byte 8 selects unit 1; if that bit is clear the unit is 0.
					if ((response[8] & 0x02) == 2) {
						aHeader.setUnit(1);
					}else{
						aHeader.setUnit(0);
					} 
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			aHeader = null;
		}
		
		return aHeader;
	}

	public ArrayList<BGRecord> getDataObject(NfcV aTag, int iRecords, int iOffSet) throws Exception{
		byte[] ReadSigleBlockCommand = { 0x0A, 0x23, 0x00, 0x00, 0x01 };
		ArrayList<BGRecord> aReturn = new ArrayList<BGRecord>();
		try{
			// Number of reads, e.g. 300 records give 1800/128 = 14, plus 4, so 18 reads.
			int iReadCount = iRecords * 6 / 128 + 4;
			// Overwrites the last command byte set above before any read is sent.
			ReadSigleBlockCommand[4] = 0x1F;
			byte[] address;
			// Every reply is appended here; if the dumps total more than 4000 bytes the copy
			// throws and the exception reaches the caller.
			byte[] aBF = new byte[4000];
			int iLength = 0;
			for (int i = 0; i < iReadCount; i++) {
				int j = i * 32;
				// The start address grows by 32 per read. wrap returns it big-endian, so
				// address[1] is the low byte and goes first in the command.
				address = wrap((short) j); 
				ReadSigleBlockCommand[2] = address[1];
				ReadSigleBlockCommand[3] = address[0];
				
				byte[] response = aTag.transceive(ReadSigleBlockCommand);
				// skip the response flag byte
				for (int k=1; k < response.length; k++){
					aBF[iLength] = response[k];
					iLength++;
				}
			} //for 
			// Record bytes start at offset 288 of the dump. A failed read is passed on to the
			// caller.
			aReturn = parseValuesHexData(iRecords, iOffSet, subbytes(aBF, 288) );
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return aReturn;
	}
	
    private byte[] wrap(short s) {
    	  return ByteBuffer.allocate(2).putShort(s).array();
    }
    
    private byte convert1Byte(short s) {
  	  return ByteBuffer.allocate(1).putShort(s).array()[0];
    }
	
	/*iRecords：實際環狀 data 長度
	 *iOffsets：實際 data offset
	 * */
	public ArrayList<BGRecord> parseValuesHexData(int iRecords, int iOffsets, byte[] data){
		ArrayList<BGRecord> aReturn = new ArrayList<BGRecord>();
		byte[] reindexedData;
		int iNewOffsets = 0;
		int i = 0, j = 0;
		if (iOffsets > 0) {
			// Example: iRecords=5 and iOffsets=2 give 18 bytes. Data bytes 12..29 (slots 2-4) move
			// to 0..17, and slots 0-1 follow at 18..29, giving order 2,3,4,0,1.
			iNewOffsets = iRecords * 6 - iOffsets * 6;
			reindexedData = new byte[iRecords * 6];
			for (i = 0; i < iNewOffsets; i++) {
				j = iOffsets * 6 + i;
				reindexedData[i] = data[j];
			}
			try{
				for (i = 0; i < iOffsets; i++) {
					reindexedData[i * 6 + iNewOffsets] = data[i * 6];
					reindexedData[i * 6 + iNewOffsets + 1] = data[i * 6 + 1];
					reindexedData[i * 6 + iNewOffsets + 2] = data[i * 6 + 2];
					reindexedData[i * 6 + iNewOffsets + 3] = data[i * 6 + 3];
					reindexedData[i * 6 + iNewOffsets + 4] = data[i * 6 + 4];
					reindexedData[i * 6 + iNewOffsets + 5] = data[i * 6 + 5];
				}
			}catch(Exception ex){
				ex.printStackTrace();
				// A failed copy yields an empty list rather than a partial one.
				return aReturn;
			}
		}else{
			// With no offset, the first iRecords*6 bytes are already in order.
			reindexedData = subbytes(data, 0, iRecords * 6); 
		}
		
		BGRecord aRecord = null;
		try{
			for (i=0; i< iRecords; i++){
				// decodeOneRecord can return null, which is added as is. An exception stops the
				// loop and keeps the records decoded so far.
				aRecord = decodeOneRecord(subbytes(reindexedData, i * 6, i * 6 + 6));
				aReturn.add(aRecord);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}  
		return aReturn;
	}

	/**
	 * Decodes one 6-byte slot; any other length returns null.
	 */
	private BGRecord decodeOneRecord(byte[] recordBytes){
		int iAMPM = 0, iYear = 0, iMonth = 0, iDay = 0, iACPC = 0, iHour = 0, iMin = 0, iG = 0;
		int iHighG = 0, iLowG = 0;
		String sMonth = "", sDay = "", sHour = "", sMin = "";
		BGRecord aRecord = null;
		if (recordBytes.length != 6 ){
			return aRecord;
		}
		try{
			aRecord = new BGRecord();
	        // Byte 0: the top bit is the AM/PM flag and the low 7 bits are the year after 2000.
	        // Byte 1: the high nibble is the month and the low nibble is the hour on a 12-hour
	        // clock.
	        iAMPM = recordBytes[0] >> 7 & 0x0001;
		    iYear = (recordBytes[0] & 0x007F);
	        iMonth = recordBytes[1] >> 4 & 0x000F;
	        iHour = recordBytes[1] & 0x000F;
	        if(iMonth < 10) {
	            sMonth =  "0" + iMonth; 
	        }else {
	            sMonth = iMonth + ""; 
	        }

	        // The day is the signed byte taken unmasked, so values from 0x80 up become negative.
	        iDay = recordBytes[2];
	        if(iDay < 10) {
	            sDay =  "0" + iDay; 
	        }else {
	            sDay =  iDay + ""; 
	        }
	        
	        // Byte 3 holds a 2-bit ACPC code above a 6-bit minute.
	        iACPC = recordBytes[3] >> 6 & 0x0003;
	        iHighG = recordBytes[4] & 0xF;
	        iLowG = recordBytes[5] ;
	        if (iLowG < 0){
	        	iLowG = 256 + iLowG;
	        }
	        // Glucose in mg/dL is 12 bits: the low nibble of byte 4 times 256, plus byte 5 as
	        // unsigned, e.g. 0x01 and 0x2C give 300.
	        iG = iHighG * 256 + iLowG;  
	        iMin = recordBytes[3] & 0x003F;
	        if(iMin < 10) {
	            sMin = "0" + iMin; 
	        }else {
	            sMin = iMin + ""; 
	        }

	        // Converts 12-hour to 24-hour time: AM 12 becomes 0, PM 3 becomes 15, PM 12 stays 12.
	        if(iAMPM == 0) {
	            if(iHour == 12) {
	                iHour = 0;
	            } 
	        }else if (iAMPM == 1){
	            if(iHour != 12) {
	                iHour += 12;
	            } 
	        }

	        if(iHour < 10) {
	            sHour = "0" + iHour; 
	        }else {
	            sHour = iHour + ""; 
	        }

	        //yyyyMMdd
	        iYear += 2000;
	        aRecord.setDate( iYear + sMonth + sDay );
	        //HH:mm
	        aRecord.setTime(sHour + ":" + sMin );
	        aRecord.setMGDL(iG);
	        // A US-locale format keeps '.' as the decimal separator so Float.parseFloat can read
	        // the result.
	        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
	        decimalFormat.applyPattern("#.#");
	        // Rounds mg/dL divided by 18 to one decimal, e.g. 100 gives 5.555... and then 5.6.
	        aRecord.setMMOL ( Float.parseFloat( decimalFormat.format((float)iG/ 18)  ) );
	        aRecord.setACPC(iACPC);
		}catch(Exception ex){
			ex.printStackTrace();
			aRecord = null;
		}
		return aRecord;
	}
	
	/**
	 * Maps the high nibble and then the low nibble through HEXES, e.g. 0x3C gives 3C.
	 */
	public static String getHex(byte raw) { 
		StringBuilder hex = new StringBuilder(2); 
		hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(HEXES.charAt(raw & 0x0F)); 
		return hex.toString();   
	}  

	/**
	 * Converts the first iLength bytes; an iLength beyond raw.length throws.
	 */
	public static String getHex(byte[] raw, int iLength) {
		if (raw == null) {  
			return null;
		}
		StringBuilder hex = new StringBuilder(2 * iLength);  
		for (int i = 0; i < iLength; i++) { 
			hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(HEXES.charAt((raw[i] & 0x0F)));  
		}  
		return hex.toString();   
	}    
	
	public static byte[] subbytes(byte[] source, int srcBegin){
		return subbytes(source, srcBegin, source.length);
	}

	/**
	 * Copies the half-open range from srcBegin up to srcEnd; an srcEnd below srcBegin throws.
	 */
	public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) {
		byte destination[];

		destination = new byte[srcEnd - srcBegin];
		getBytes(source, srcBegin, srcEnd, destination, 0);

		return destination;
	}

	public static void getBytes(byte[] source, int srcBegin, int srcEnd, byte[] destination, int dstBegin) {
		System.arraycopy(source, srcBegin, destination, dstBegin, srcEnd - srcBegin);
	}
}
