/*
 * Serializes the own-rank result maps to JSON and sends them to Unity as OnGetMyselfRank.
 */
package com.h.a.z.u;

import com.h.a.z.u.rank.RankUtil;
import com.h.a.z.u.u.JSONHelper;
import com.h.a.z.u.u.UnityMassager;

import java.util.HashMap;

class MyselfRankResultListener implements RankUtil.IRankResultListener
	{

		@Override
		public void onResult(HashMap<String, String>... results)
		{
			UnityMassager.Send("OnGetMyselfRank", JSONHelper.toJSON(results));
		}
	}
