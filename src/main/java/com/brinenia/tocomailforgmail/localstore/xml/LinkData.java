/*
 * Mutable holder for an avatar reference, which stays null until setAvatarRef is called.
 */
package com.brinenia.tocomailforgmail.localstore.xml;

public class LinkData
{
	private String mAvatarRef;

	public void setAvatarRef(String avatarRef)
	{
		this.mAvatarRef = avatarRef;
	}

	public String getAvatarRef()
	{
		return mAvatarRef;
	}
}
