/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits, printing the 16-digit middle slice
 * too; empty string if MD5 is unavailable.
 */
package cn.galvovan.app.Tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5_16_32 {
	public static void main(String[] args){
		String string= "exampleuser" ;
		MD5(string);
	}
	
	public static String MD5(String string){
		String md5=""; 
		try {
			// 创建具有指定算法名称的信息摘要
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 使用指定的字节数组更新摘要
			md.update(string.getBytes());
			// digest()完成摘要计算，返回16字节的md5 hash值
			byte[] b=md.digest();         
			
			// 下面的代码是把二进制的字节数组转换成16进制的字符数组
			int num;
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < b.length; i++) {
				// Signed bytes: -1 becomes 255, written ff; values under 16 get a leading 0, so 10
				// writes 0a.
				num = b[i];
				if(num<0)
					num+=256;
				if(num<16)
					buffer.append("0");
				buffer.append(Integer.toHexString(num));
			}
			md5 = buffer.toString();
			System.out.println("MD5("+string+",32) = "+md5);
			// Middle slice: hex digits 8 to 23.
			System.out.println("MD5("+string+",16) = "+buffer.toString().substring(8,24));
		} catch (NoSuchAlgorithmException e) {
			System.out.println(e);
		}
		
		return  md5;
	}
}
