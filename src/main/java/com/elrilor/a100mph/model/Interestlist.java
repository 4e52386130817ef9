/*
 * Holds an interest name and an image string; only the name has a getter, while toString prints
 * both.
 */
package com.elrilor.a100mph.model;

public class Interestlist
{
	private String interest_image;

	private String interest;

	public String getInterest(){
		return interest;
	}

	@Override
	public String toString()
	{
		return
				"ClassPojo [interest_image = "+interest_image+", interest = "+interest+"]";
	}
}
