package com.hk01.eatojoy.model;

import android.os.Parcelable;

/**
 * description：用于各模型类的规范，均要实现Parcelable接口
 */
public interface BaseModel extends Parcelable {
}
