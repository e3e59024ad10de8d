/*
 * Models a contact as an optional communication channel object plus an optional
 * person-or-department name kept as a StringType. resolve folds a second contact into this one by
 * looking at the channel only: it adopts the other's channel when this one has none, and otherwise
 * hands it to the channel's own resolve. The name field takes no part in merging but does count in
 * equals, hashCode and isEmpty.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class ContactType_ComplexType extends AbstractElementModel
{
	public void resolve( ContactType_ComplexType __value )
	{
		// A null source leaves this contact untouched.
		if ( __value == null )
		{
			return;
		}
		// The branch runs only when compare reports the two channels as different. When compare
		// reports them alike, neither object is touched.
		if ( !compare( get_CommunicationChannel(), __value.get_CommunicationChannel() ) )
		{
			if ( get_CommunicationChannel() == null )
			{
				// The other contact's channel object itself is stored, not a copy, so both
				// contacts now share it and a later change through either shows in both.
				set_CommunicationChannel( __value.get_CommunicationChannel() );
			}
			else
			{
				// The channel's resolve has an empty body, so when both contacts already have a
				// channel this call changes nothing.
				get_CommunicationChannel().resolve( __value.get_CommunicationChannel() );
			}
		}
	}
	protected void setupDescriptor()
	{
		// The channel is registered with its own class under the plain field name, unlike the
		// name, which goes through its AsString accessors.
		addDescriptor( "communicationChannel", "_communicationChannel", CommunicationChannelType_ComplexType.class, 103 );
		addDescriptor( "personOrDepartmentName", "_personOrDepartmentNameAsString", java.lang.String.class, 106 );
	}
	private CommunicationChannelType_ComplexType _communicationChannel;
	public CommunicationChannelType_ComplexType get_CommunicationChannel() { return _communicationChannel; }
	public void set_CommunicationChannel( CommunicationChannelType_ComplexType __value ) { _communicationChannel = __value; }
	private ph.fenvetec.xml.datatype.StringType _personOrDepartmentName;
	public ph.fenvetec.xml.datatype.StringType get_PersonOrDepartmentName() { return _personOrDepartmentName; }
	public void set_PersonOrDepartmentName( ph.fenvetec.xml.datatype.StringType __value ) { _personOrDepartmentName = __value; }
	public java.lang.String get_PersonOrDepartmentNameAsString() { return _personOrDepartmentName != null ? _personOrDepartmentName.toString() : null; }
	/**
	 * Stores a fresh instance whatever the argument, so a null name still makes isEmpty false
	 * afterwards.
	 */
	public void set_PersonOrDepartmentNameAsString( java.lang.String __value )
	{
		_personOrDepartmentName = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_personOrDepartmentName.setValueString( __value );
	}
	@Override
	public boolean equals( Object object )
	{
		if ( this == object )
		{
			return true;
		}
		if ( object == null )
		{
			return false;
		}
		if ( !( object instanceof ContactType_ComplexType ) )
		{
			return false;
		}
		final ContactType_ComplexType other = (ContactType_ComplexType) object;
		if ( _communicationChannel == null )
		{
			if ( other._communicationChannel != null )
			{
				return false;
			}
		}
		else if ( !_communicationChannel.equals( other._communicationChannel ) )
		{
			return false;
		}
		if ( _personOrDepartmentName == null )
		{
			if ( other._personOrDepartmentName != null )
			{
				return false;
			}
		}
		else if ( !_personOrDepartmentName.equals( other._personOrDepartmentName ) )
		{
			return false;
		}
		return true;
	}
	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// Mixes in the channel's own hashCode, which covers its four fields, so any change inside
		// the channel changes this hash as well.
		result = PRIME * result + ( _communicationChannel == null ? 0 : _communicationChannel.hashCode() );
		result = PRIME * result + ( _personOrDepartmentName == null ? 0 : _personOrDepartmentName.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		return "ContactType";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	public boolean isEmpty()
	{
		if ( _communicationChannel != null )
		{
			return false;
		}
		if ( _personOrDepartmentName != null )
		{
			return false;
		}
		return true;
	}
}
