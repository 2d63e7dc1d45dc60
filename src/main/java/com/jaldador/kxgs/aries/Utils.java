/*
 * Builds a string of the requested length, drawing each character at random from 36 lowercase
 * letters and digits; zero or negative length gives an empty string.
 */
package com.jaldador.kxgs.aries;

import java.util.Random;

public class Utils {
    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyz0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
          int number=random.nextInt(str.length());
          sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
