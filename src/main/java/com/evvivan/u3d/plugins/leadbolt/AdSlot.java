/*
 * Per-section holder for the current ad controller and its placement string, both starting null.
 */
package com.evvivan.u3d.plugins.leadbolt;

class AdSlot
{
    final LeadBoltPlugin plugin ;
    public Object adObject ;
    public String placement ;
    
    AdSlot(LeadBoltPlugin plugin)
    {
        this.plugin = plugin ;
        adObject = null ;
        placement = null ;
    }
}
