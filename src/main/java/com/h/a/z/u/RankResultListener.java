/*
 * Serializes rank result maps to JSON and forwards them to Unity as the OnGetRank message.
 */
package com.h.a.z.u;

import com.h.a.z.u.rank.RankUtil;
import com.h.a.z.u.u.JSONHelper;
import com.h.a.z.u.u.UnityMassager;

import java.util.HashMap;

class RankResultListener implements RankUtil.IRankResultListener
{

	@Override
	public void onResult(HashMap<String, String>... results)
	{
		UnityMassager.Send("OnGetRank", JSONHelper.toJSON(results));
	}
}
