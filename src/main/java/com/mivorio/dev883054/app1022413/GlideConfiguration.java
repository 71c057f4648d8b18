package com.mivorio.dev883054.app1022413;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

	@Override
	public final void a(GlideBuilder builder)
	{
		// PREFER_ARGB_8888 keeps full colour and alpha at four bytes per pixel.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}

}
