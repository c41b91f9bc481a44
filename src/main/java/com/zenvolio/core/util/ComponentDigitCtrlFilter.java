/*
 * Limits numeric text entry as an InputFilter by rebuilding the text the field would hold after
 * each edit. The edit is rejected by returning "" when the integer part exceeds 999999 (isJPY) or
 * 99999, when the fraction is longer than digit, or when the text cannot be parsed. Returning
 * source accepts the edit.
 */
package com.zenvolio.core.util;

import android.text.InputFilter;
import android.text.Spanned;

public class ComponentDigitCtrlFilter implements InputFilter{
    private boolean isJPY;
    private int digit;
    
     public ComponentDigitCtrlFilter(boolean isJPY, int digit) {
          super();
          this.isJPY = isJPY;
          this.digit = digit;
     }
     @Override
     public CharSequence filter(CharSequence source, int start, int end,
               Spanned dest, int dstart, int dend) {
    	 
          // An empty source is a deletion; null keeps it unchanged.
          if("".equals(source.toString())){
               return null;
          }
          String dv = source.toString();
        //最终输入的结果字符串
     	  String result = new StringBuffer(dest.toString()).replace(dstart, dend, dv).toString();
     	  //含有整数和小数两部分时
     	  if(result.split("\\.").length==2){
     	  // split drops trailing empty strings, so "12." has one part and parses as 12 in the else
     	  // branch; ".5" has an empty integer part counted as 0.
     	  double length="".equals(result.split("\\.")[0])?0:Double.parseDouble(result.split("\\.")[0]);
          double cmp=isJPY?length-999999:length-99999;
          boolean digitFlag = false;
          try{
        	  // E.g. with digit 2, typing "5" after "12.34" gives "12.345", three fraction
        	  // characters, so it is rejected.
        	  if(result.split("\\.")[1].toCharArray().length<=this.digit){
                  digitFlag = true;
              }
          }catch (Exception e) {
        	  digitFlag = false;
          }
          if(cmp>0.000001||!digitFlag){
               return "";
          }
     	  }else{
     	  boolean flag=false;
          try{
               // Text with several dots, or a lone "-", fails to parse and is rejected.
               double cmp=Double.parseDouble(result);
               if(isJPY){
            	   	if(cmp>999999){
            	   		flag = true;
            	   	}
               }else{
            	   	if(cmp>99999){
        	   			flag = true;
        	   		}
               }
          }catch (Exception e) {
        	  flag = true;
          }
          if(flag){
        	  return "";
          }
     	  }
          return source;
     }
   
}
