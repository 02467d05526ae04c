/*
 * Renders a list of option objects into a ViewGroup. render gets the container from createParent,
 * then mainRender walks the options, exposes each through getData, asks dataToChild for a view and
 * appends each non-null view through addChild. Subclasses supply createParent and dataToChild,
 * whose defaults return null.
 */
package com.melrotra.track.mc.core;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ListRender extends BaseRender {
	private ArrayList<Object> _options;
	private ViewGroup _parent;
	private Object _data;
	private View _child;
	
	public ArrayList<Object> getOptions()
	{
		return this._options;
	}
	public int getSizeOption()
	{
		return this._options.size();
	}
	public void setOptions(ArrayList<Object> datas)
	{
		this._options = datas;
	}
	public void setItemOption(int index, Object data)
	{
		this._options.set(index, data);
	}
	public ViewGroup getParent()
	{
		return this._parent;
	}
	public void setParent(ViewGroup dat)
	{
		this._parent = dat;
	}
	public Object getData()
	{
		return this._data;
	}
	public void setData(Object dat)
	{
		this._data = dat;
	}
	
	public void setChild(View dat)
	{
		this._child = dat;
	}
	
	@Override
	public void render()
	{
		this.beforeRender();
		
		this.setParent(this.createParent());//return ViewGroup//
		
		this.mainRender();
		
		this.afterRender();
		
	};
	
	public ViewGroup createParent()
	{
		return null;
	}
	
	@Override
	public void mainRender()
	{
		if(this._options != null)
		{
			for(int i=0;i<this._options.size();i++)
			{
				// _data is set before dataToChild so an override can read the current item via
				// getData; after the loop it holds the last option.
				this._data = this._options.get(i);
				View li = this.dataToChild(i);
				if(li!=null)
				{
					this.setChild(li);
					this.addChild();//while->addView//
				}
			}
		}
	}
	
	public View dataToChild(int index)
	{
		return null;
	}
	
	public void addChild()
	{
		this._parent.addView(this._child);
	}
	
}
