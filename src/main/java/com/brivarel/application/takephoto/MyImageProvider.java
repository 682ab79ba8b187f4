package com.brivarel.application.takephoto;

import android.content.Context;

public interface MyImageProvider {

  /**
   * Lets the user pick an image.
   *
   * @param caller callback to notify when the image is selected
   * @param context the context to use
   */
  public abstract void getImage( IntentCallback caller, Context context );

}
